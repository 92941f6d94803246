/*
 * Tests the image browser screen: opening at a given image among three served PNGs, paging, and
 * the toasts that the Save button shows on success and on failure. The PNGs are 10, 20 and 30
 * pixels wide, so the decoded bitmap shows which image a page holds. The saved file is compared
 * byte for byte with what the server sent.
 */
package com.torvivex.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.activity2197.ImageBrowseActivity;
import com.torvivex.client.activity2197.R;
import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.image.browse.TorvivexViewPager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowseTest {
	private final List<PostDetailTypeBean> imgs = new ArrayList<PostDetailTypeBean>();
	/**
	 * The exact PNG bytes served, by index, for comparison with the saved file.
	 */
	private final List<byte[]> served = new ArrayList<byte[]>();

	@Before
	public void setUp() throws Exception {
		String url = TestServer.start();
		// Save needs mounted external storage; the failure test changes this state partway
		// through.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int i = 1; i <= 3; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(10 * i, 8, BufferedImage.TYPE_INT_RGB), "png", png);
			served.add(png.toByteArray());
			TestServer.put("img/" + i + ".png", png.toByteArray());
			imgs.add(new PostDetailTypeBean(url + "/img/" + i + ".png"));
		}
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	private ImageBrowseActivity open(String imgUrl) throws Exception {
		final ImageBrowseActivity a = Robolectric.buildActivity(ImageBrowseActivity.class, new Intent()
				.putExtra("imgUrl", imgUrl).putExtra("imgList", new ImgListBean(imgs))).setup().get();
		// The loading view turning GONE marks the end of the activity's first load.
		TestServer.waitFor(() -> a.findViewById(R.id.data_loading).getVisibility() == View.GONE);
		return a;
	}

	private static String pageLabel(ImageBrowseActivity a) {
		return ((TextView) a.findViewById(R.id.p_tv)).getText().toString();
	}

	/** Clicks Save and waits for its toast. */
	private static String save(ImageBrowseActivity a) throws Exception {
		// Cleared first, so the wait below sees this click's toast and not an earlier one.
		ShadowToast.reset();
		a.findViewById(R.id.save).performClick();
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void browsesFromGivenImageAndSavesIt() throws Exception {
		ImageBrowseActivity a = open(imgs.get(1).getMsg());
		final TorvivexViewPager pager = (TorvivexViewPager) a.findViewById(R.id.img_pager);
		// The pager index starts at 0 and the label at 1, so index 1 shows "2 / 3".
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2 / 3", pageLabel(a));
		TestServer.waitFor(() -> ((ImageView) pager.findViewWithTag(1)).getDrawable() != null);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) pager.findViewWithTag(1)).getDrawable();
		// 20 pixels wide is the second PNG (10 × 2).
		assertEquals(20, shown.getBitmap().getWidth());
		String toast = save(a);
		assertTrue(toast, toast.startsWith("Saved to " + Environment.getExternalStorageDirectory()));
		// 9 is the length of "Saved to ", so the rest of the toast is the saved file's path. Equal
		// bytes mean the image is stored as downloaded, not encoded again.
		assertArrayEquals(served.get(1), Files.readAllBytes(new File(toast.substring(9)).toPath()));
		pager.setCurrentItem(2);
		assertEquals("3 / 3", pageLabel(a));
	}

	@Test
	public void saveReportsEachFailure() throws Exception {
		// A fourth URL that the server answers with 404, so that page never gets an image.
		imgs.add(new PostDetailTypeBean(imgs.get(0).getMsg() + ".missing"));
		ImageBrowseActivity a = open(imgs.get(3).getMsg());
		assertEquals("No image to save yet", save(a));

		a = open(imgs.get(0).getMsg());
		final ImageView img = (ImageView) a.findViewById(R.id.img_pager).findViewWithTag(0);
		TestServer.waitFor(() -> img.getDrawable() != null);
		File images = new File(Environment.getExternalStorageDirectory(), "torvivex/images");
		images.getParentFile().mkdirs();
		Files.write(images.toPath(), new byte[1]); // a file where the folder should be
		assertEquals("Save failed", save(a));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The blocking file is still in place, so the storage state is expected to be checked
		// before any folder is made.
		assertEquals("No SD card", save(a));
	}
}

/*
 * Shows a swipeable pager over the image list passed in the intent, opening on the entry whose msg
 * equals the passed image URL. initData finds that start index and posts it as message 4 to
 * handler, which builds the adapter, selects the page, sets the page label and hides the spinner.
 * The save button copies the current page's image through CopyFileService, whose results come back
 * to the same handler as toasts. Theme colors are applied on creation and whenever switchTheme is
 * called.
 */
package com.torvivex.client.activity2197;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.image.browse.ImagePagerAdapter;
import com.torvivex.client.image.browse.TorvivexViewPager;
import com.torvivex.client.image.loader.BasicAsyncImgLoader;
import com.torvivex.client.listener.ThemeSwitchListener;
import com.torvivex.client.service.CopyFileService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.theme.ThemeResManager;

public class ImageBrowseActivity extends BaseActivity implements ThemeSwitchListener{
	
	private TorvivexViewPager imgPager; // 图片浏览Pager
	
	private String imgUrl; // 图片地址
	
	/**
	 * The same list feeds the index search, the adapter and copyFile, so a pager position is also
	 * an index into this list.
	 */
	private ImgListBean imgList = null; // 图片列表
    
	private TextView save; // 保存
				
	private TextView p_tv; // 页码
	
	private ProgressBar loading = null; // 加载中progress
	
	/**
	 * Stays null until message 4 arrives; setPTv reads it, so the page label can only be set after
	 * that.
	 */
	private ImagePagerAdapter adapter = null;
	
	private ThemeResManager mThemeResMgr = null;
	
	private View mTitleBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_browser);
		
		Intent intent = this.getIntent();
		imgUrl = intent.getStringExtra("imgUrl");
		imgList = (ImgListBean)intent.getSerializableExtra("imgList");
		
        mTitleBar = findViewById(R.id.title_bar);
		leftBtn = (ImageView)findViewById(R.id.btn_left);
		leftBtn.setOnClickListener(this);
		
		save = (TextView)findViewById(R.id.save);
		save.setOnClickListener(this);
		
		p_tv = (TextView)findViewById(R.id.p_tv);
		
		loading = (ProgressBar)findViewById(R.id.data_loading);
		
		imgPager = (TorvivexViewPager)findViewById(R.id.img_pager);
		
		initData();
		mThemeResMgr = ThemeResManager.getInstance(getApplicationContext());
    	mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
    	switchTheme();
	}
	
	private void initData() {
		
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(this);
        asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {

				int imgPos = 0;
				// The first match wins; if nothing matches, imgPos ends equal to the list size,
				// for example 3 for a three-image list.
				for (PostDetailTypeBean dataBean : imgList.getImgList()) {
					if(imgUrl.equals(dataBean.getMsg())) {
						break;
					}
					imgPos++;
				}
				
				// The Handler field was created with the no-argument constructor when the activity
				// object was built, so it is bound to that thread's looper and handleMessage runs
				// there, not inside the task.
				Message msg = handler.obtainMessage();
				msg.what = 4; // 图片列表就绪
				msg.obj = imgPos;
				handler.sendMessage(msg);
				return 0;
			}
		});
        asyncTask.execute(new Integer[]{0});
	}
	
	@Override
	public void switchTheme() {
		int titlebarColor = mThemeResMgr.getColor(this, "titlebar_back");
        mTitleBar.setBackgroundColor(titlebarColor);
        
        int titleColor = mThemeResMgr.getColor(this, "titlebar_title_text");
        save.setTextColor(titleColor);
        p_tv.setTextColor(titleColor);
	}
	
	private void setPTv(int p) {
		// Pager positions are zero-based and the label is one-based: position 0 of 5 images shows
		// 1 / 5.
		String tx = (p + 1) + " / " + adapter.getDataSize();
		p_tv.setText(tx);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save:
			copyFile();
			break;
		}
	}
	
	private void copyFile() {
		// initService is called before every copy; the index used is the pager's current item,
		// which stays 0 until message 4 sets the start page.
		CopyFileService.getInstance().initService(this);
		CopyFileService.getInstance().copyFile(handler, 
				imgList.getImgList().get(imgPager.getCurrentItem()).getMsg());
	}
	
	/**
	 * Code 4 comes from initData; the others are not sent by this class but arrive through
	 * copyFile, which is handed this handler. COPY_SUCCESS carries the saved path in obj.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4: // 图片列表就绪
				int imgPos = (Integer)msg.obj;
				// The adapter is built and set on the pager here, on the handler's thread, once
				// the start index is known.
				adapter = new ImagePagerAdapter(ImageBrowseActivity.this, imgList.getImgList(), imgPager);
				imgPager.setAdapter(adapter);
				imgPager.setOnPageChangeListener(new PagerChangeListener());
				imgPager.setCurrentItem(imgPos);
					
				setPTv(imgPos);
				
				loading.setVisibility(View.GONE);
				break;
			case 2:
				showToastShort(R.string.save_error);
				break;
			case CopyFileService.COPY_SUCCESS: // 保存成功
				String path = (String)msg.obj;
				showToastLong(getString(
						R.string.save_success_for) + path);
				break;
			case CopyFileService.COPY_FAIL:
				showToastShort(R.string.save_error);
				break;
			case CopyFileService.NO_CACHE:
				showToastShort(R.string.no_pic_for_save);
				break;
			case CopyFileService.NO_SDCARD:
				showToastShort(R.string.no_sdcard);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BasicAsyncImgLoader.myGc();
		// This removal pairs with the registration made in onCreate.
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
	}
	
	class PagerChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageSelected(int position) {
			// Keeps the page label in step with swiping; this listener is only attached after the
			// adapter exists, so setPTv always has data.
			setPTv(position);
		}
		
	}
	
}

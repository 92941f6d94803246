/*
 * Shows the about screen: reads the installed package's version name into a label, sets up a title
 * bar with a back button, and applies theme colors. It registers with the theme loader in onCreate
 * so switchTheme can repaint the title bar later, and unregisters in onDestroy. switchTheme needs
 * the title views and mThemeResMgr to be assigned first, which is why it is called last in
 * onCreate.
 */
package com.torvivex.client.activity2197;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.listener.ThemeSwitchListener;
import com.torvivex.client.theme.ThemeResManager;

/**
 * @Description: 关于界面
 */ 
public class AboutActivity extends BaseActivity implements ThemeSwitchListener {
	private ThemeResManager mThemeResMgr = null;
	TextView mTitleText = null;
	View mTitleBar = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);

        /* 版本号 */
		String appname = getPackageName();
		// If the package lookup throws NameNotFoundException, the catch is empty, so version stays
		// null and that null is what the version label later receives.
		String version = null;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(appname, 0);
			version = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) { }
        
        /* 标题 */
        mTitleBar = findViewById(R.id.include1);
        leftBtn = (ImageView) findViewById(R.id.btn_left);
        leftBtn.setVisibility(View.VISIBLE);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.about_us);
        
        TextView appversion = (TextView)findViewById(R.id.app_version);
        appversion.setText(version);
        
        leftBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setOnClickListener(this);
        mThemeResMgr = ThemeResManager.getInstance(getApplicationContext());
    	mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
    	switchTheme();
    }
    @Override
	public void switchTheme() {
		int titleColor = mThemeResMgr.getColor(this, "titlebar_title_text");
		mTitleText.setTextColor(titleColor);
		// This themed drawable replaces the selector background set in onCreate, because onCreate
		// calls switchTheme after that setup.
		leftBtn.setBackgroundDrawable(mThemeResMgr.getDrawable(this, "barbut_selector"));
		int titleBarColor = mThemeResMgr.getColor(this, "titlebar_back");
		mTitleBar.setBackgroundColor(titleBarColor);
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
    }
}

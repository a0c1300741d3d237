package com.quadania.zxy.activity;

import org.talmerio.mycommons.android.base.BaseActivity;

/**
 * 所有的Activity都要继承这个类。
 */
public class DJActivity extends BaseActivity {
}

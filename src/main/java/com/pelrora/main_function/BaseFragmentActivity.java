package com.pelrora.main_function;

/**
 * 承载 Fragment 的界面基类，与 BaseActivity 相同
 */
public class BaseFragmentActivity extends BaseActivity {

}

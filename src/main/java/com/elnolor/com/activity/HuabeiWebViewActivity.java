package com.elnolor.com.activity;

/**
 * Huabei collection-code page: the same web page screen, with the "title" and "url" extras.
 */
public class HuabeiWebViewActivity extends WebViewActivity {

}

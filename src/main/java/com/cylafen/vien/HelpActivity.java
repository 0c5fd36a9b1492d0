/*
 * Declares a help screen that adds nothing to BaseActivity.
 */
package com.cylafen.vien;

public class HelpActivity extends BaseActivity {
}

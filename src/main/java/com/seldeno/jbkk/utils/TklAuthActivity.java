package com.seldeno.jbkk.utils;

/**
 * This class declares no members; it is an Activity because its callers start it with an Intent.
 */
public class TklAuthActivity extends android.app.Activity
{
}

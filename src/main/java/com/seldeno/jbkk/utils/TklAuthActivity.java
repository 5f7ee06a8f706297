package com.seldeno.jbkk.utils;

/**
 * This class declares no members and does not extend Activity.
 */
public class TklAuthActivity
{
}

/*
 * Provides a log method i whose body is empty, so calls to it output nothing.
 */
package com.privetec.weeemakeapp.scenes.view;

public class Logger {
    public static void i(String tag,String text){
    }
}

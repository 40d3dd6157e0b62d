package com.lansavo.user.utils;

/*
 * General GlideModule For Mobile Application
 * */

public class EberAppGlideModule extends com.bumptech.glide.module.AppGlideModule
{
}

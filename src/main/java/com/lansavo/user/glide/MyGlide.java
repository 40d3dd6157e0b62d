/*
 * Declares the app's Glide module with no custom configuration.
 */
package com.lansavo.user.glide;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlide extends AppGlideModule {}

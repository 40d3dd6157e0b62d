package com.lansavo.user.glide;

import com.bumptech.glide.d.a_2;

/**
 * Adds no members, so all behaviour is inherited unchanged from the parent class.
 */
public class MyGlide extends a_2 {}

/*
 * Implements ItemListener without adding any fields or methods.
 */
package com.lansavo.user.adapter;

import com.lansavo.user.interfaces.ItemListener;

public class NoOpListener implements ItemListener
{


}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lansavo.user.adapter;

class Placeholder
{


}

/*
 * Declares a package-private class with no fields or methods.
 */
package com.lansavo.user.adapter;

class UnusedAdapterStub {
}

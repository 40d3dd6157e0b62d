package com.lansavo.user.interfaces;

/**
 * Marker type for listeners that take no callbacks by default; adapter.NoOpListener is its empty
 * implementation.
 */
public interface ItemListener {
}

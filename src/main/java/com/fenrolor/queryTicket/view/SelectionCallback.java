package com.fenrolor.queryTicket.view;

/**
 * Declares no members.
 */
public interface SelectionCallback {
}

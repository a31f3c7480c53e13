/*
 * Callback through which fragments and their host activity exchange named actions along with an
 * untyped payload.
 */
package com.solrinix.tv.eurostar.fragments;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(String action,Object extra);
}

package com.melrevan.app.fragments;

import android.support.v4.app.Fragment;

// Interim shell so the app compiles; the card form comes with the payments issue.
public class CardDetailsFragment extends Fragment {
}

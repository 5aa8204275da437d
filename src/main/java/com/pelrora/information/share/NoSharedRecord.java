/*
 * Supplies a Fragment whose view is the fragment_share_norecord layout, inflated against the host
 * activity with no parent; it holds no state or other logic.
 */
package com.pelrora.information.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvilix.camera.R;

public class NoSharedRecord extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(),
				R.layout.fragment_share_norecord, null);
	}

}

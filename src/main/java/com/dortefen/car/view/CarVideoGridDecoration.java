package com.dortefen.car.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CarVideoGridDecoration extends RecyclerView.ItemDecoration {

	private final int mSpace;

	public CarVideoGridDecoration(int space) {
		mSpace = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		// NO_POSITION (-1) gets no offsets, since -1 % 2 is -1 in Java and the second test fails
		// too.
		int position = parent.getChildAdapterPosition(view);
		// Right margin for odd positions, bottom margin for all but the first item
		if (position % 2 == 1)
			outRect.right = mSpace;
		if (position > 0)
			outRect.bottom = mSpace;
	}
}

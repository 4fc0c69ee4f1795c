/*
 * Builds polygon outlines for collage cells: each createList method takes a layout index plus each
 * cell's width and height and returns one point list per cell. Points are in the cell's own
 * coordinates, with (0,0) at its top-left and corners listed clockwise, which suits CustomLayout,
 * since it closes an outline from the points in order. An index that matches no branch yields
 * empty point lists, but the outer list still holds one entry per cell.
 */
package com.video.cameraframe.collagephoto;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class CalulatorMagazine {

	/**
	 * Refreshed from MainMagazineActivity.screenWidth on every create call, so it follows the
	 * current value rather than the one seen when the class was loaded.
	 */
	private static int padding = MainMagazineActivity.screenWidth;

	public static List<List<Point>> createListOne(int index, int w1, int h1) {
		List<Point> list1 = new ArrayList<Point>();
		padding = MainMagazineActivity.screenWidth;
		// Any index of 1 or more gives a full w1 by h1 rectangle; 0 or less leaves the list empty.
		if (index >= 1) {
			int w = w1;
			int h = h1;
			list1.add(new Point(0, 0));
			list1.add(new Point(w, 0));
			list1.add(new Point(w, h));
			list1.add(new Point(0, h));
		}

		List<List<Point>> res = new ArrayList<List<Point>>();
		res.add(list1);

		return res;
	}

	public static List<List<Point>> createListTwo(int index, int w1, int h1,
			int w2, int h2) {
		List<Point> list1 = new ArrayList<Point>();
		List<Point> list2 = new ArrayList<Point>();
		padding = MainMagazineActivity.screenWidth;

		// Layouts 1 to 5: the first cell is a plain rectangle and the second is a pentagon with
		// its top-left corner cut off.
		if (index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {

			int w = w1;
			int h = h1;
			list1.add(new Point(0, 0));
			list1.add(new Point(w, 0));
			list1.add(new Point(w, h));
			list1.add(new Point(0, h));

			w = w2;
			h = h2;
			// The cut runs from 20% down the left edge to 20% along the top: for w2=300, h2=200
			// the points are (0,40), (60,0), (300,0), (300,200), (0,200).
			list2.add(new Point(0, (int) (h * 0.2)));
			list2.add(new Point((int) (w * 0.2),
					(int) (h * 0.0)));
			list2.add(new Point(w, h * 0));
			list2.add(new Point(w, h));
			list2.add(new Point((int) (w * 0.0), h));

		}

		// Layouts 6 and above give the second cell a plain rectangle; the 0.0 and 0 factors simply
		// produce zero coordinates.
		if (index >= 6) {
			int w = w1;
			int h = h1;
			list1.add(new Point(0, 0));
			list1.add(new Point(w, 0));
			list1.add(new Point(w, h));
			list1.add(new Point(0, h));

			w = w2;
			h = h2;
			list2.add(new Point(0, (int) (h * 0.0)));
			list2.add(new Point(w, h * 0));
			list2.add(new Point(w, h));
			list2.add(new Point((int) (w * 0.0), h));
		}

		List<List<Point>> res = new ArrayList<List<Point>>();
		res.add(list1);
		res.add(list2);
		return res;
	}

	public static List<List<Point>> createListThree(int index, int w1, int h1,
			int w2, int h2, int w3, int h3) {
		List<Point> list1 = new ArrayList<Point>();
		List<Point> list2 = new ArrayList<Point>();
		List<Point> list3 = new ArrayList<Point>();
		padding = MainMagazineActivity.screenWidth;

		if (index >= 7) {
			int w = w1;
			int h = h1;
			list1.add(new Point(0, 0));
			list1.add(new Point(w, 0));
			list1.add(new Point(w, h));
			list1.add(new Point(0, h));
			w = w2;
			h = h2;
			list2.add(new Point(0, 0));
			list2.add(new Point(w, 0));
			list2.add(new Point(w, h));
			list2.add(new Point(0, h));

			w = w3;
			h = h3;
			list3.add(new Point(0, 0));
			list3.add(new Point(w, 0));
			list3.add(new Point(w, h));
			list3.add(new Point(0, h));
		}

		// This condition holds for every index of 1 or more, so each list gets its own cell's w by
		// h rectangle; an index of 0 or below leaves all three lists empty.
		if (index == 1 || index == 2 || index >= 3) {
			int w = w1;
			int h = h1;
			list1.add(new Point(0, 0));
			list1.add(new Point(w, 0));
			list1.add(new Point(w, h));
			list1.add(new Point(0, h));
			w = w2;
			h = h2;
			list2.add(new Point(0, (int) (h * 0.0)));
			list2.add(new Point(w, 0));
			list2.add(new Point(w, h));
			list2.add(new Point(0, h));

			w = w3;
			h = h3;
			list3.add(new Point(0, 0));
			list3.add(new Point(w, 0));
			list3.add(new Point(w, h));
			list3.add(new Point(0, h));
		}

		List<List<Point>> res = new ArrayList<List<Point>>();
		res.add(list1);
		res.add(list2);
		res.add(list3);
		return res;
	}

	public static List<List<Point>> createListFour(int index, int w1, int h1,
			int w2, int h2, int w3, int h3, int w4, int h4) {
		List<Point> list1 = new ArrayList<Point>();
		List<Point> list2 = new ArrayList<Point>();
		List<Point> list3 = new ArrayList<Point>();
		List<Point> list4 = new ArrayList<Point>();
		padding = MainMagazineActivity.screenWidth;

		// Only layouts 1 to 5 are handled; any other index returns four empty lists. Subtracting 0
		// leaves each size unchanged.
		if (index >= 1 && index <= 5) {
			int w = w1 - 0;
			int h = h1 - 0;
			list1.add(new Point(0, 0));
			list1.add(new Point(w, 0));
			list1.add(new Point(w, h));
			list1.add(new Point(0, h));

			w = w2 - 0;
			h = h2 - 0;
			list2.add(new Point(0, 0));
			list2.add(new Point(w, 0));
			list2.add(new Point(w, h));
			list2.add(new Point(0, h));

			w = w3 - 0;
			h = h3 - 0;
			list3.add(new Point(0, 0));
			list3.add(new Point(w, 0));
			list3.add(new Point(w, h));
			list3.add(new Point(0, h));

			w = w4 - 0;
			h = h4 - 0;
			list4.add(new Point(0, 0));
			list4.add(new Point(w, 0));
			list4.add(new Point(w, h));
			list4.add(new Point(0, h));

		}

		List<List<Point>> res = new ArrayList<List<Point>>();
		res.add(list1);
		res.add(list2);
		res.add(list3);
		res.add(list4);
		return res;
	}

}

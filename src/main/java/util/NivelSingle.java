/*
 * Builds a fixed in-memory table of 150 DTOnivel entries and keeps it in a lazily created single
 * shared instance. Callers obtain the object through getInstance, then must call iniciaNiveles
 * before reading the public niveles list, which stays null until then. The table is one block of
 * 50 entries repeated three times, with ids shifted by 50 and a zone value chosen per pass. Each
 * entry receives its id, an int, two ints that are -1 or positive, two booleans, another int that
 * is -1 or positive, and the pass's zone.
 */
package util;

import android.content.Context;

import dto.DTOnivel;

import java.util.ArrayList;

public class NivelSingle {
	private Context ctx;

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static NivelSingle instance = null;
	/**
	 * Null until iniciaNiveles runs. Because ids are added in order 1 to 150 with no gaps, the
	 * entry with id n sits at index n - 1.
	 */
	public ArrayList<DTOnivel> niveles;

	protected NivelSingle(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Only the context passed on the first call is stored. Later calls return the same object and
	 * ignore mCtx.
	 */
	public static NivelSingle getInstance(Context mCtx) {

		if (instance == null) {
			instance = new NivelSingle(mCtx);
		}

		return instance;
	}

	// preparamos los niveles
	public void iniciaNiveles() {
		// A fresh list is created on every call, so calling this again replaces the table instead
		// of appending another 150 entries.
		niveles = new ArrayList<DTOnivel>();
		// Three passes, with each id offset by o * 50. For example, the seventh entry of the last
		// pass (o = 2) gets id 7 + 100 = 107.
		for (int o = 0; o < 3; o++) {
			// Yields zone 0 for o = 0 and zone 1 for both o = 1 and o = 2, so the second and third
			// passes share a zone.
			int zonaTmp = (o < 2) ? o : 1;
			// nivel 1 - 2
			niveles.add(new DTOnivel(1 + (o * 50), 2, -1, -1, true, false, -1,
					zonaTmp));
			// nivel 2 - 4
			niveles.add(new DTOnivel(2 + (o * 50), 4, -1, -1, true, false, -1,
					zonaTmp));
			// nivel 3 - 6
			niveles.add(new DTOnivel(3 + (o * 50), 6, -1, -1, true, false, -1,
					zonaTmp));
			// nivel 4 - 6 - 160
			niveles.add(new DTOnivel(4 + (o * 50), 6, -1, 160, true, false, -1,
					zonaTmp));
			// nivel 5 - 6 - 180
			niveles.add(new DTOnivel(5 + (o * 50), 6, -1, 180, true, false, -1,
					zonaTmp));
			// nivel 6 - 6 - 200
			niveles.add(new DTOnivel(6 + (o * 50), 6, -1, 200, true, false, -1,
					zonaTmp));
			// nivel 7 - 6 - 220
			niveles.add(new DTOnivel(7 + (o * 50), 6, -1, 220, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(8 + (o * 50), 4, -1, 100, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(9 + (o * 50), 4, -1, 120, true, false, -1,
					zonaTmp));
			// Within each block of 50, the fifth argument is false only for ids 10, 20, 30, 40,
			// 47, 48 and 50.
			niveles.add(new DTOnivel(10 + (o * 50), 4, -1, 140, false, false,
					-1, zonaTmp));
			niveles.add(new DTOnivel(11 + (o * 50), 4, -1, 160, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(12 + (o * 50), 2, -1, 50, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(13 + (o * 50), 2, -1, 60, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(14 + (o * 50), 2, -1, 70, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(15 + (o * 50), 6, 80, -1, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(16 + (o * 50), 6, 90, -1, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(17 + (o * 50), 6, 100, -1, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(18 + (o * 50), 4, 50, -1, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(19 + (o * 50), 4, 60, -1, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(20 + (o * 50), 4, 70, -1, false, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(21 + (o * 50), 2, 25, -1, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(22 + (o * 50), 2, 30, -1, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(23 + (o * 50), 2, 35, -1, true, false, -1,
					zonaTmp));
			// The only entry in each block whose second argument is 5; every other entry uses 2, 4
			// or 6.
			niveles.add(new DTOnivel(24 + (o * 50), 5, 80, 220, true, false, -1,
					zonaTmp));
			// From here on the sixth argument becomes true for some entries: ids 25, 27, 28, 33,
			// 34, 35, 38, 40, 47, 48 and 50 in each block.
			niveles.add(new DTOnivel(25 + (o * 50), 2, -1, 50, true, true, -1,
					zonaTmp));
			niveles.add(new DTOnivel(26 + (o * 50), 4, -1, 100, true, false, 10,
					zonaTmp));
			niveles.add(new DTOnivel(27 + (o * 50), 4, -1, -1, true, true, -1,
					zonaTmp));
			niveles.add(new DTOnivel(28 + (o * 50), 4, -1, -1, true, true, 10,
					zonaTmp));
			niveles.add(new DTOnivel(29 + (o * 50), 2, -1, -1, true, false, 4,
					zonaTmp));
			niveles.add(new DTOnivel(30 + (o * 50), 6, -1, 160, false, false,
					10, zonaTmp));
			niveles.add(new DTOnivel(31 + (o * 50), 6, -1, 180, true, false, 12,
					zonaTmp));
			niveles.add(new DTOnivel(32 + (o * 50), 6, -1, 200, true, false, 15,
					zonaTmp));
			niveles.add(new DTOnivel(33 + (o * 50), 4, -1, 100, true, true, -1,
					zonaTmp));
			niveles.add(new DTOnivel(34 + (o * 50), 4, -1, 120, true, true, -1,
					zonaTmp));
			niveles.add(new DTOnivel(35 + (o * 50), 4, -1, 140, true, true, -1,
					zonaTmp));
			niveles.add(new DTOnivel(36 + (o * 50), 2, -1, 50, true, false, 4,
					zonaTmp));
			niveles.add(new DTOnivel(37 + (o * 50), 2, -1, 60, true, false, 5,
					zonaTmp));
			niveles.add(new DTOnivel(38 + (o * 50), 2, -1, 70, true, true, -1,
					zonaTmp));
			niveles.add(new DTOnivel(39 + (o * 50), 4, 50, 160, true, false, -1,
					zonaTmp));
			niveles.add(new DTOnivel(40 + (o * 50), 4, -1, 140, false, true, -1,
					zonaTmp));
			niveles.add(new DTOnivel(41 + (o * 50), 6, 80, 160, true, false, 10,
					zonaTmp));
			niveles.add(new DTOnivel(42 + (o * 50), 6, 90, 180, true, false, 12,
					zonaTmp));
			niveles.add(new DTOnivel(43 + (o * 50), 6, 100, 200, true, false,
					15, zonaTmp));
			niveles.add(new DTOnivel(44 + (o * 50), 4, 50, 100, true, false, 12,
					zonaTmp));
			niveles.add(new DTOnivel(45 + (o * 50), 4, 60, 120, true, false, 12,
					zonaTmp));
			niveles.add(new DTOnivel(46 + (o * 50), 4, 70, 140, true, false, 12,
					zonaTmp));
			niveles.add(new DTOnivel(47 + (o * 50), 2, 35, 70, false, true, 5,
					zonaTmp));
			niveles.add(new DTOnivel(48 + (o * 50), 4, 90, 160, false, true, 12,
					zonaTmp));
			niveles.add(new DTOnivel(49 + (o * 50), 6, 110, 220, true, false,
					15, zonaTmp));
			niveles.add(new DTOnivel(50 + (o * 50), 6, 120, 240, false, true,
					15, zonaTmp));
		}

	}

}

package util;

import txl.Pocha.R;

/**
 * Avatar images and the names and avatars given to the computer's players.
 */
public class Avatares {

	public static final int NUM_AVATARES = 12;

	private static final int[] AVATARES = { R.drawable.avatar0, R.drawable.avatar1,
			R.drawable.avatar2, R.drawable.avatar3, R.drawable.avatar4, R.drawable.avatar5,
			R.drawable.avatar6, R.drawable.avatar7, R.drawable.avatar8, R.drawable.avatar9,
			R.drawable.avatar10, R.drawable.avatar11 };

	public static final String[] NOMBRE_HOMBRES = { "Antonio", "Manuel", "Jose", "Paco",
			"Juan", "Luis", "Pedro", "Miguel" };

	public static final String[] NOMBRE_MUJERES = { "Maria", "Carmen", "Lucia", "Ana",
			"Isabel", "Pilar", "Laura", "Rosa" };

	// Indices de avatar de cada genero
	public static final int[] ava_hombre = { 0, 1, 2, 3, 4, 5 };
	public static final int[] ava_mujer = { 6, 7, 8, 9, 10, 11 };

	/**
	 * Drawable del avatar; el robot para -1 o un indice fuera de rango.
	 */
	public static int getAvatar(int num) {
		if (num < 0 || num >= NUM_AVATARES)
			return R.drawable.robot;
		return AVATARES[num];
	}

	/**
	 * Genero al azar: 0 hombre, 1 mujer.
	 */
	public static int generaGenero() {
		return Util.aleatorio(0, 1);
	}
}

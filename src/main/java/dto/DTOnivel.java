/*
 * Plain data holder for a level's settings; the constructor copies its eight arguments into public
 * fields in parameter order, with no checks on any value.
 */
package dto;

public class DTOnivel {
	public int nivel;
	public int num_manos;
	public int dif_puntos;
	public int puntos;
	public boolean reintento;
	public boolean sinfallos;
	public int num_bazas;
	public int dificultad;

	public DTOnivel (int nivel, int num_manos, int dif_puntos, int puntos, boolean reintento, boolean sinfallos, int num_bazas, int dificultad) {
		this.nivel = nivel;
		this.num_manos = num_manos;
		this.dif_puntos = dif_puntos;
		this.puntos = puntos;
		this.reintento = reintento;
		this.sinfallos = sinfallos;
		this.num_bazas = num_bazas;
		this.dificultad = dificultad;
	}
}

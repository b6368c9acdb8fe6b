/*
 * Plain data holder for five integer results, copied unchanged from the constructor arguments into
 * public fields.
 */
package dto;

public class DTOresnivel {
	public int num_manos;
	public int dif_puntos;
	public int puntos;
	public int nfallos;
	public int nbazas;
	public DTOresnivel(int num_manos, int dif_puntos, int puntos, int nfallos, int nbazas) {
		this.num_manos = num_manos;
		this.dif_puntos = dif_puntos;
		this.puntos = puntos;
		this.nfallos = nfallos;
		this.nbazas = nbazas;

	}
}

package dto;

/**
 * Plain holder for one player in a list: name, avatar index (-1 none), ready flag (1 = wants
 * another game) and points.
 */
public class DTOjug {
	public String nombre;
	public int ima;
	public int listo;
	public int puntos;

	/** The third argument is not used; callers pass "". */
	public DTOjug (String nombre, int ima, String sinUso, int listo, int puntos) {
		this.nombre = nombre;
		this.ima = ima;
		this.listo = listo;
		this.puntos = puntos;
	}
}

/*
 * Plain data holder for a table: counters, an admin value, a number and three arrays, all stored
 * by reference exactly as passed to the constructor.
 */
package dto;

public class DTOmesa {
	public int num_bots;
	public int num_velocidad;
	public int num_bazas;
	public int admin;
	public int num;
	public String[] nombres;
	public int[] imas;
	public int[] puntos;

	public DTOmesa (int num, String[] nombres, int[] imas, int[] puntos, int num_bots, int num_velocidad, int num_bazas, int admin) {
		this.num_bots = num_bots;
		this.num_velocidad = num_velocidad;
		this.num_bazas = num_bazas;
		this.admin = admin;
		this.num = num;
		this.nombres = nombres;
		this.imas = imas;
		this.puntos = puntos;
	}
}

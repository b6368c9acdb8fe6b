package util;

/**
 * One row of the score list, every value already formatted as text.
 */
public class UserRecord {
	public String nombre;
	public String posicion;
	public String avatar;
	public String puntos;

	public UserRecord(String nombre, String posicion, String avatar, String puntos) {
		this.nombre = nombre;
		this.posicion = posicion;
		this.avatar = avatar;
		this.puntos = puntos;
	}
}

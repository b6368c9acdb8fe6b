package dto;

/**
 * Plain holder for one chat message; avatar -1 shows the robot.
 */
public class DTOmensajes {
	public String nombre;
	public int avatar;
	public String mensaje;

	public DTOmensajes (String nombre, int avatar, String mensaje) {
		this.nombre = nombre;
		this.avatar = avatar;
		this.mensaje = mensaje;
	}
}

package net;

import java.util.HashMap;

import ui.V_Salon;

/** Consulta periodica o accion; el codigo se devuelve con la respuesta. */
public class PeticionPullSalon extends Peticion<V_Salon> {
	private int codigo;

	public PeticionPullSalon(HashMap<String, String> datos, V_Salon act, int codigo) {
		super(datos, act);
		this.codigo = codigo;
	}

	@Override
	protected void respuesta(String result, boolean error) {
		act.respuestaPull(result, error, codigo);
	}
}

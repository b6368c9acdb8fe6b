/*
 * Posts a form through Peticion and hands the reply, flagged on failure or a non-JSON answer, to
 * V_Salon.respuestaAvatarSetSalon.
 */
package net;

import java.util.HashMap;

import ui.V_Salon;

public class PeticionAvatarSetSalon extends Peticion<V_Salon> {

	public PeticionAvatarSetSalon(HashMap<String, String> datos, V_Salon act) {
		super(datos, act);
	}

	@Override
	protected void respuesta(String result, boolean error) {
		act.respuestaAvatarSetSalon(result, error);
	}
}

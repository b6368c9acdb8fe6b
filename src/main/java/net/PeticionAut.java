/*
 * Posts a form through Peticion and hands V_Splash.respuestaAut the reply and its error flag.
 */
package net;

import java.util.HashMap;

import ui.V_Splash;

public class PeticionAut extends Peticion<V_Splash> {

	public PeticionAut(HashMap<String, String> datos, V_Splash act) {
		super(datos, act);
	}

	@Override
	protected void respuesta(String result, boolean error) {
		act.respuestaAut(result, error);
	}
}

/*
 * Holds one game's state as public fields, with four-slot arrays per seat, and totals the seats'
 * trick predictions.
 */
package log;

public class Partida {
    
    public int gana;
    public int habla;
    public int inicial;
    public int triunfo;
    public int mano;
    public int ultimoGana;
    public int num_velocidad;
    public int fase;
    public int id_jug;
    public String nombres[] = new String[4];
    public int puntos[] = new int[4];
    public int prestigios[] = new int[4];
    public int imagenes[] = new int[4];
    public int listos[] = new int[4];
    public int predice[] = new int[4];
    public int num_bazas[] = new int[4];
    
    /**
     * Adds up predice but skips -1 entries, so they never lower the sum; for example {2,-1,3,0}
     * gives 5.
     */
    public int numeroPredice(){
        int numero = 0;
        for (int i = 0; i < 4; i++) {
            if (predice[i] != -1) {
                numero += predice[i];
            }
        }
        return numero;
    }
    
}

package log;

import java.util.ArrayList;
import java.util.Random;

import util.Util;

/**
 * Card state for a four-player trick game with a 40-card deck: four suits of ten values. A card is
 * a value followed by one suit letter, for example "10o". In the hands, " " marks an empty slot
 * and "-" is also counted as no card.
 */
public class Cartas {

    /**
     * Shuffled deck order: 40 indices into imazo, stored as decimal strings, with " " for a slot
     * not yet filled.
     */
    public String icartas[];
    public String imanos[][];
    public String imazo[];
    public ArrayList<ArrayList<String>> ibazas = new ArrayList<>();
    boolean sel0=false;
    boolean sel1=false;
    boolean sel2=false;
    boolean sel3;
    boolean sel4;
    boolean sel5;
    boolean sel6;
    boolean sel7;
    boolean sel8;
    boolean sel9;
    public int manos[] = new int[4];
    /**
     * Indexed by seat 0..3, and " " means that seat has not played yet. quienGanaBaza reads all
     * four entries, so it needs a full trick.
     */
    public String juego[] = new String[4];//Cartas que se han tirado 
    /**
     * Unlike imanos, these entries are read by dameNumero with no prefix added, so each card
     * string here must already begin with a six-character prefix.
     */
    public String mano[] = new String[10];
    public int indiceActual=0;

    /**
     * Estimates a player's tricks from the first nCartasJugar cards: it counts trumps plus cards
     * ranked above 6 (12, 3 and 1). A high trump counts twice. The result is that total minus
     * Util.aleatorio(0, total). Example: 2 trumps and 3 high cards give 5, and a draw of 2 returns
     * 3.
     */
    public int cuantasBazas(int id_jug, int triunfo, int nCartasJugar) {
        int numero = 0;
        for (int i = 0; i < nCartasJugar; i++) {
            if (damePalo(imanos[id_jug][i]) == triunfo) {
                numero += 1;
            }
        }

        int altos = 0;
        for (int j = 0; j < nCartasJugar; j++) {
            if (Cartas.traduceNumeroInd(dameNumero("carta_" + imanos[id_jug][j])) > 6) {
                altos += 1;
            }
        }

        altos += numero;
        numero = altos;
        altos = Util.aleatorio(0, numero);
        numero -= altos;

        return numero;
    }

    /**
     * Returns the seat (index into juego) that wins the trick. Seats are scanned 0..3 in index
     * order, and the first card sets the leader. A later card takes the lead only if it beats the
     * leader: a trump beats any other suit, a card of the led suit beats the two other suits, and
     * otherwise the higher card wins. cualGana changes only when the lead changes.
     */
    public int quienGanaBaza(int inicial, int triunfo) {
        int cualGana = 0;
        int cartaGanadora = -1;
        int paloGanador = -1;
        for (int j = 0; j < 4; j++) {
            if (paloGanador == -1) {
                cartaGanadora = Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j]));
                paloGanador = damePalo(juego[j]);
            } else if (damePalo(juego[j]) == triunfo) {//tira de triunfo
                if (triunfo == paloGanador) {
                    if (Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j])) > cartaGanadora) {
                        cartaGanadora = Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j]));
                        paloGanador = damePalo(juego[j]);
                    } else {
                        continue;
                    }
                } else {
                    cartaGanadora = Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j]));
                    paloGanador = damePalo(juego[j]);
                }
            } else if (damePalo(juego[j]) == inicial) {//comprobar si tira carta del inicial
                if (triunfo == paloGanador) {
                    continue;
                } else if (inicial == paloGanador) {
                    if (Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j])) > cartaGanadora) {
                        cartaGanadora = Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j]));
                        paloGanador = damePalo(juego[j]);
                    } else {
                        continue;
                    }
                } else {
                    cartaGanadora = Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j]));
                    paloGanador = damePalo(juego[j]);
                }
            } else {//carta de otro palo distinto del inicial, que no es triunfo

                if (triunfo == paloGanador) {
                    continue;
                } else if (inicial == paloGanador) {
                    continue;
                } else if (Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j])) > cartaGanadora) {
                    cartaGanadora = Cartas.traduceNumeroInd(dameNumero("carta_" + juego[j]));
                    paloGanador = damePalo(juego[j]);
                } else {
                    continue;
                }
            }
            // Only reached when card j became the leader. Every non-winning branch uses continue.
            cualGana = j;

        }
        return cualGana;
    }

    /**
     * Returns the hand position of the first trump that beats the highest trump on the table.
     * Returns -1 when the player holds one card or less, when no trump is on the table, or when no
     * trump in the hand beats it.
     */
    public int tieneQueTirarTriunfo(int id_jug, int triunfo) {
        //Devuelve la posicion de una carta de triunfo que supere al triunfo mayor de la mesa, o -1
        //calculo la carta triunfo mayor de la mesa

        int retorno = -1;
        if (numeroCartasInd(id_jug) > 1) {
            int mayor = -1;

            for (int i = 0; i < 4; i++) {
                //cogemos la mayor de triunfo
                if (!juego[i].equals(" ")) {
                    if (damePalo(juego[i]) == triunfo) {
                        //compruebo cual es mayor de triunfo
                        if (Cartas.traduceNumeroInd(dameNumero("carta_" + juego[i])) > mayor) {
                            mayor = Cartas.traduceNumeroInd(dameNumero("carta_" + juego[i]));
                        }
                    }

                }

            }

            int poscarta = -1;
            if (mayor != -1) {
                // The bound is the count of real cards, not 10, so this assumes the hand is
                // compacted (see ordenaCartasVacias). Otherwise cards past the gaps are never
                // checked.
                for (int i = 0; i < numeroCartasInd(id_jug) && poscarta == -1; i++) {
                    //recoger la posicion de la carta de triunfo mayor que la de la mesa
                    if (!imanos[id_jug][i].equals(" ")) {
                        if (damePalo(imanos[id_jug][i]) == triunfo) {
                            if (traduceNumeroInd(dameNumero("carta_" + imanos[id_jug][i])) > mayor) {
                                poscarta = i;
                            }
                        }
                    }
                }

                if (poscarta != -1) {
                    retorno = poscarta;
                }
            }

        }
        return retorno;
    }

    /**
     * Returns the position of the first led-suit card in the hand. Returns -1 when the player has
     * one card or less, or holds no card of that suit. The same compacted-hand assumption as above
     * applies.
     */
    public int tieneQueTirarInicial(int id_jug, int inicial) {
        //Devuelve la posicion de la primera carta del palo inicial en la mano, o -1

        int retorno = -1;
        if (numeroCartasInd(id_jug) > 1) {
            int poscarta = -1;
            for (int i = 0; i < numeroCartasInd(id_jug) && poscarta == -1; i++) {
                //recoger la posicion de la primera carta del inicial
                if (!imanos[id_jug][i].equals(" ")) {
                    if (damePalo(imanos[id_jug][i]) == inicial) {
                        poscarta = i;
                    }
                }
            }

            if (poscarta != -1) {
                retorno = poscarta;
            }

        }
        return retorno;
    }

    /**
     * Play rules for imanos, in the order the bots play. With a single card, any play is legal. If
     * the hand can beat the highest trump on the table, the only legal card is the first trump that
     * can. Otherwise, if the player holds the led suit, the card must be of that suit.
     */
    public boolean puedeTirarCarta(String carta, int id_jug, int inicial, int triunfo) {
        boolean bienTirao = true;

        int palo_carta = damePalo(carta);

        //si solo me queda una carta se puede tirar sin mirar
        if (numeroCartasInd(id_jug) > 1) {

            //calculo la carta triunfo mayor de la mesa
            int mayor = mayorDeTriunfo(triunfo);

            if (mayor != -1) {
                int poscarta = -1;
                for (int i = 0; i < numeroCartasInd(id_jug) && poscarta == -1; i++) {
                    //recoger la posicion de la carta de triunfo mayor que la de la mesa
                    if (!imanos[id_jug][i].equals(" ")) {
                        if (damePalo(imanos[id_jug][i]) == triunfo) {
                            if (Cartas.traduceNumeroInd(dameNumero("carta_" + imanos[id_jug][i])) > mayor) {
                                poscarta = i;
                            }
                        }
                    }
                }

                if (poscarta != -1) {
                    return imanos[id_jug][poscarta].equals(carta);
                }
            }

            //compruebo si tiene del inicial y no ha tirado del inicial
            if (bienTirao) {
                if (tieneDeInicial(id_jug, inicial)) {
                    //si ha tirado del inicial
                    if (palo_carta != inicial) {
                        bienTirao = false;
                    }
                }
            }

        }

        return bienTirao;
    }
    /**
     * The same rules applied to mano. Empty slots here are both " " and "-", and values are read
     * without adding the "carta_" prefix.
     */
    public boolean puedeTirarCarta(String carta, int inicial, int triunfo){
        boolean bienTirao = true;

        int palo_carta = damePalo(carta);

        //si solo me queda una carta se puede tirar sin mirar
        if (numeroCartas() > 1) {

            //calculo la carta triunfo mayor de la mesa
            int mayor = mayorDeTriunfo(triunfo);

            if (mayor != -1) {
                int poscarta = -1;
                for (int i = 0; i < numeroCartas() && poscarta == -1; i++) {
                    //recoger la posicion de la carta de triunfo mayor que la de la mesa
                    if (!mano[i].equals(" ")&&!mano[i].equals("-")) {
                        if (damePalo(mano[i]) == triunfo) {
                            if (Cartas.traduceNumeroInd(dameNumero(mano[i])) > mayor) {
                                poscarta = i;
                            }
                        }
                    }
                }

                if (poscarta != -1) {
                    return mano[poscarta].equals(carta);
                }
            }

            //compruebo si tiene del inicial y no ha tirado del inicial
            if (bienTirao) {
                if (tieneDeInicial(inicial)) {
                    //si ha tirado del inicial
                    if (palo_carta != inicial) {
                        bienTirao = false;
                    }
                }
            }

        }

        return bienTirao;
    }

    /**
     * Highest trump rank on the table, or -1 when no trump has been played. Empty seats (" ") are
     * skipped.
     */
    private int mayorDeTriunfo(int triunfo) {
        int mayor = -1;
        for (int i = 0; i < 4; i++) {
            //cogemos la mayor de triunfo
            if (!juego[i].equals(" ")) {
                if (damePalo(juego[i]) == triunfo) {
                    //compruebo cual es mayor de triunfo
                    if (Cartas.traduceNumeroInd(dameNumero("carta_" + juego[i])) > mayor) {
                        mayor = Cartas.traduceNumeroInd(dameNumero("carta_" + juego[i]));
                    }
                }

            }

        }
        return mayor;
    }

    private boolean tieneDeInicial(int id_jug, int inicial) {
        boolean tiene = false;
        for (int i = 0; i < numeroCartasInd(id_jug) && !tiene; i++) {
            if (!imanos[id_jug][i].equals(" ")) {
                if (damePalo(imanos[id_jug][i]) == inicial) {
                    tiene = true;
                }
            }
        }
        return tiene;
    }
    private boolean tieneDeInicial(int inicial) {
        boolean tiene = false;
        for (int i = 0; i < numeroCartas() && !tiene; i++) {
            if ((!mano[i].equals(" "))&&(!mano[i].equals("-"))) {
                if (damePalo(mano[i]) == inicial) {
                    tiene = true;
                }
            }
        }
        return tiene;
    }

    
    
    
    /**
     * When several cards are selected, the lowest selected index wins. Returns -1 when none is
     * selected.
     */
    public int dameCartaSeleccionada(){
        
        return sel0?0:sel1?1:sel2?2:sel3?3:sel4?4:sel5?5:sel6?6:sel7?7:sel8?8:sel9?9:-1;
        
    }
    public boolean hayCartaSeleccionada(){
        return (sel0||sel1||sel2||sel3||sel4||sel5||sel6||sel7||sel8||sel9);
    }
    /**
     * Indices outside 0..9 read as not selected.
     */
    public boolean getCartaSeleccionada(int indice){
        boolean selccionada=false;
        if(indice==0){
            selccionada=sel0;
        }else if(indice==1){
            selccionada=sel1;
        }else if(indice==2){
            selccionada=sel2;
        }else if(indice==3){
            selccionada=sel3;
        }else if(indice==4){
            selccionada=sel4;
        }else if(indice==5){
            selccionada=sel5;
        }else if(indice==6){
            selccionada=sel6;
        }else if(indice==7){
            selccionada=sel7;
        }else if(indice==8){
            selccionada=sel8;
        }else if(indice==9){
            selccionada=sel9;
        }
        
        return selccionada;
        
    }
    
    /**
     * Indices outside 0..9 are ignored.
     */
    public void setCartaSeleccionada(int indice,boolean seleccionada){
      
        if(indice==0){
            sel0=seleccionada;
        }else if(indice==1){
             sel1=seleccionada;
        }else if(indice==2){
            sel2=seleccionada;
        }else if(indice==3){
            sel3=seleccionada;
        }else if(indice==4){
            sel4=seleccionada;
        }else if(indice==5){
             sel5=seleccionada;
        }else if(indice==6){
            sel6=seleccionada;
        }else if(indice==7){
            sel7=seleccionada;
        }else if(indice==8){
            sel8=seleccionada;
        }else if(indice==9){
            sel9=seleccionada;
        }
        
    }
    /**
     * Expects a six-character prefix before the value and one suit letter at the end. For example,
     * "carta_10e" gives 10. An input of exactly " " gives 0.
     */
    public int dameNumero(String carta) {
        if(carta.equals(" "))
            return 0;
        carta = (String) carta.subSequence(6, carta.length() - 1);
        return Integer.parseInt(carta);
    }

    /**
     * The suit comes from the last character: e=0, o=1, b=2, and anything else gives 3.
     */
    public int damePalo(String carta) {
        if (carta.charAt(carta.length() - 1) == 'e') {
            return 0;
        } else if (carta.charAt(carta.length() - 1) == 'o') {
            return 1;
        } else if (carta.charAt(carta.length() - 1) == 'b') {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Moves real cards toward the front so that counted loops can index by card count. Each empty
     * slot is swapped with every later non-empty slot in turn, so gaps close but the order of the
     * remaining cards can change. Only " " counts as empty here, not "-".
     */
    public void ordenaCartasVacias(int id_jug) {
        for (int i = 0; i < 9; i++) {
            if (imanos[id_jug][i].equals(" ")) {
                for (int l = i + 1; l < 10; l++) {
                    if (!imanos[id_jug][l].equals(" ")) {
                        intercambiaCartas(id_jug, imanos[id_jug][i], imanos[id_jug][l], i, l);
                    }
                }
            }
        }

    }
    public void ordenaCartasVacias() {
        for (int i = 0; i < 9; i++) {
            if ((mano[i].equals(" "))) {
                for (int l = i + 1; l < 10; l++) {
                    if ((!mano[l].equals(" "))) {
                        intercambiaCartas(mano[i], mano[l], i, l);
                    }
                }
            }
        }

    }
    /**
     * cartaI must be the current value at position i, because it is written back into j. cartaJ
     * is not read.
     */
    public void intercambiaCartas(int id_jug, String cartaI, String cartaJ, int i, int j) {
        imanos[id_jug][i] = imanos[id_jug][j];
        imanos[id_jug][j] = cartaI;
    }
    
    public void intercambiaCartas(String cartaI, String cartaJ, int i, int j) {
        mano[i] = mano[j];
        mano[j] = cartaI;
    }
    public int numeroCartas() {
        int num = 0;
        for (int i = 0; i < 10; i++) {
            if(!mano[i].equals("-")&&!mano[i].equals(" ")){
                num+=1;
            }
            
        }
        return num;
    }

    public void actualizaJuegoInd(String aux, int id_jug) {
        juego[id_jug] = aux;
    }

    /**
     * Resets the deck, the order and the hands. imazo is built in value order, with each value
     * repeated for the four suits e, o, b and c. icartas, juego and every hand slot start as " ".
     */
    public void iniciaCartasInd() {
        this.icartas = new String[40];
        this.imazo = new String[40];
        imanos = new String[4][10];
        juego = new String[4];
        int i =0;
        imazo[i++]="1e";
        imazo[i++]="1o";
        imazo[i++]="1b";
        imazo[i++]="1c";

        imazo[i++]="2e";
        imazo[i++]="2o";
        imazo[i++]="2b";
        imazo[i++]="2c";

        imazo[i++]="3e";
        imazo[i++]="3o";
        imazo[i++]="3b";
        imazo[i++]="3c";

        imazo[i++]="4e";
        imazo[i++]="4o";
        imazo[i++]="4b";
        imazo[i++]="4c";

        imazo[i++]="5e";
        imazo[i++]="5o";
        imazo[i++]="5b";
        imazo[i++]="5c";

        imazo[i++]="6e";
        imazo[i++]="6o";
        imazo[i++]="6b";
        imazo[i++]="6c";

        imazo[i++]="7e";
        imazo[i++]="7o";
        imazo[i++]="7b";
        imazo[i++]="7c";

        imazo[i++]="10e";
        imazo[i++]="10o";
        imazo[i++]="10b";
        imazo[i++]="10c";

        imazo[i++]="11e";
        imazo[i++]="11o";
        imazo[i++]="11b";
        imazo[i++]="11c";
        
        imazo[i++]="12e";
        imazo[i++]="12o";
        imazo[i++]="12b";
        imazo[i++]="12c";
        
        icartas[0]=" ";
        icartas[1]=" ";
        icartas[2]=" ";
        icartas[3]=" ";
        
        icartas[4]=" ";
        icartas[5]=" ";
        icartas[6]=" ";
        icartas[7]=" ";
        
        icartas[8]=" ";
        icartas[9]=" ";
        icartas[10]=" ";
        icartas[11]=" ";
        
        icartas[12]=" ";
        icartas[13]=" ";
        icartas[14]=" ";
        icartas[15]=" ";
                
        icartas[16]=" ";
        icartas[17]=" ";
        icartas[18]=" ";
        icartas[19]=" ";
        
        icartas[20]=" ";
        icartas[21]=" ";
        icartas[22]=" ";
        icartas[23]=" ";
        
        icartas[24]=" ";
        icartas[25]=" ";
        icartas[26]=" ";
        icartas[27]=" ";
        
        icartas[28]=" ";
        icartas[29]=" ";
        icartas[30]=" ";
        icartas[31]=" ";
        
        icartas[32]=" ";
        icartas[33]=" ";
        icartas[34]=" ";
        icartas[35]=" ";
        
        icartas[36]=" ";
        icartas[37]=" ";
        icartas[38]=" ";
        icartas[39]=" ";
        
        
        
        for (int in = 0; in < 4; in++) {
            juego[in] = " ";
            for (int j = 0; j < 10; j++) {
                imanos[in][j] = " ";
            }
        }
    }

    /**
     * *
     * Llena icartas con los 40 indices del mazo en orden aleatorio
     */
    public void barajaCartasInd() {
        // Draws random indices until all 40 slots are filled, skipping repeats. Every index 0..39
        // therefore appears exactly once, but later draws repeat more often as the deck fills.
        while (quedanHuecosInd()) {
            Random r = new Random();
            int carta = r.nextInt(40) + 0;
            if (!yaEstaCartaInd(carta)) {
                insertaCartaInd(carta);
            }
        }
    }

    /**
     * *
     * Llena las manos de imanos con las cartas del mazo segun el orden de icartas
     */
    public void reparteCartas(int nCartas) {
        // Player p gets icartas[p*nCartas .. (p+1)*nCartas-1]. For example, with nCartas=10,
        // player 2 gets positions 20..29. nCartas must be at most 10 to fit both the hand width
        // and the 40-card deck.
        int k = 0;
        for (int i = 0; i < nCartas; i++) {
            imanos[0][i] = imazo[Integer.parseInt(icartas[i])];
        }
        for (int i = nCartas; i < nCartas * 2; i++) {
            imanos[1][k] = imazo[Integer.parseInt(icartas[i])];
            k += 1;
        }

        k = 0;
        for (int i = nCartas * 2; i < nCartas * 3; i++) {
            imanos[2][k] = imazo[Integer.parseInt(icartas[i])];
            k += 1;
        }

        k = 0;
        for (int i = nCartas * 3; i < nCartas * 4; i++) {
            imanos[3][k] = imazo[Integer.parseInt(icartas[i])];
            k += 1;
        }
    }

    /**
     * Writes into the first " " slot. Setting i to the array length stops the loop after a single
     * insert.
     */
    public void insertaCartaInd(int aux) {
        for (int i = 0; i < icartas.length; i++) {
            if (icartas[i].equals(" ")) {
                icartas[i] = "" + aux;
                i = icartas.length;
            }

        }
    }

    /**
     * Compares with the index as a decimal string, matching how insertaCartaInd stores it.
     */
    public boolean yaEstaCartaInd(int aux) {
        boolean hayo = false;
        for (int i = 0; i < icartas.length && hayo == false; i++) {
            if (icartas[i].equals("" + aux)) {
                hayo = true;
            }

        }
        return hayo;
    }

    public boolean quedanHuecosInd() {
        boolean hay = false;
        for (int i = 0; i < icartas.length && hay == false; i++) {
            if (icartas[i].equals(" ")) {
                hay = true;
            }
        }
        return hay;
    }
    
    /**
     * Empties every slot that holds this exact card string. Other slots keep their positions, so
     * gaps remain until the hand is compacted.
     */
    public void actualizaManoInd(String aux, int id_jug) {
        for (int i = 0; i < imanos[id_jug].length; i++) {
            if (imanos[id_jug][i].equals(aux)) {
                imanos[id_jug][i] = " ";
            }
        }
    }

    public int numeroCartasInd(int id_jug) {
        int num = 0;
        for (int i = 0; i < 10; i++) {
            if(!imanos[id_jug][i].equals("-")&&!imanos[id_jug][i].equals(" ")){
                num+=1;
            }
        }
        return num;
    }

    /**
     * Rank used for comparisons, from low to high: 2,4,5,6,7,10,11,12,3, then any other value
     * (that is, 1) as 9. Value 0, the empty-card value from dameNumero, gives -1, so it never
     * beats a real card.
     */
    public static int traduceNumeroInd(int aux) {
        int res=-1;
        if (aux == 0) {
            res=-1;
        } else if (aux == 2) {
            res=0;
        } else if (aux == 4) {
            res=1;
        } else if (aux == 5) {
            res=2;
        } else if (aux == 6) {
            res=3;
        } else if (aux == 7) {
            res=4;
        } else if (aux == 10) {
            res=5;
        } else if (aux == 11) {
            res=6;
        } else if (aux == 12) {
            res=7;
        } else if (aux == 3) {
            res=8;
        } else {
            res=9;
        }
        return res;
    }

}

package pt.lanretra.rentcomps.listners;

/**
 * Diz a {@link pt.lanretra.rentcomps.ActivitySplash} quando pode fechar e o que fazer quando fecha.
 */
public interface OnSplashFinished {

    /**
     * Chamado quando o tempo da SplashScreen terminou.
     */
    void onTimeFinish();

    /**
     * @return true se o que corre no fundo ja terminou e a SplashScreen pode fechar mais cedo.
     */
    boolean checkIsLoaded();
}

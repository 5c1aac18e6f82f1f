/*
 * Gson TypeToken subclass whose getType() gives ArrayList<ValtaTroNetBean>. It lets parseAndCache
 * deserialize a JSON array into that generic list.
 */
package app.evvovio;

import com.google.gson.reflect.TypeToken;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroNetBean;

import java.util.ArrayList;

public class SlideListToken extends TypeToken<ArrayList<ValtaTroNetBean>> {

    public final ValtaTroLoader loader;

    public SlideListToken(ValtaTroLoader loader) {
        super();
        this.loader = loader;
    }
}

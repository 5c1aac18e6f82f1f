/*
 * Orders slides by ascending getSortNum(). Integer.compare cannot overflow the way subtraction
 * could; for sort numbers 5 and 2 it returns a positive result, so 2 comes first.
 */
package app.evvovio;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroNetBean;

import java.util.Comparator;

public class SlideSortComparator implements Comparator<ValtaTroNetBean> {

    public final ValtaTroLoader loader;

    public SlideSortComparator(ValtaTroLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compare(ValtaTroNetBean o1, ValtaTroNetBean o2) {
        return Integer.compare(o1.getSortNum(), o2.getSortNum());
    }
}

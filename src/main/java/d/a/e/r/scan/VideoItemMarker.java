package d.a.e.r.scan;

/**
 * 标记接口
 */
public interface VideoItemMarker {

}

package support.base.sys.resource.online;

/**
 * Gives the base URL online materials are downloaded from.
 */
public interface MaterialUrlProvider {
    String getMaterialUrl();
}

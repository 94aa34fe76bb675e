/*
 * Declares how cache file names are derived from a url or an id.
 */
package mobi.selrelin.mediaplayer.cache.file.filename;

public interface FileNameGenerator {
    /**
     * 通过url生产name
     */
    String generate(String url);

    /**
     * 通过id生成name
     */
    String generateById(String id);
}

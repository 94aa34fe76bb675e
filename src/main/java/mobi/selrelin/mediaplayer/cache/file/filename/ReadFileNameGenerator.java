/*
 * Builds cache file names from a data id when one is present, otherwise from the filtered url.
 */
package mobi.selrelin.mediaplayer.cache.file.filename;

import android.text.TextUtils;

import mobi.selrelin.mediaplayer.PlayerKits;
import mobi.selrelin.mediaplayer.cache.ProxyCacheUtils;

/**
 * <pre>
 *     desc   : 文件名称生产类
 * </pre>
 */
public class ReadFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        String id = PlayerKits.getDataIdByUrl(url);
        String filterUrl = PlayerKits.getDataUrlByUrl(url);
        String extension = PlayerKits.getExtension(filterUrl);
        String name = ProxyCacheUtils.computeMD5(TextUtils.isEmpty(id) ? filterUrl : id);
        // An empty extension gives the bare name with no trailing dot.
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    @Override
    public String generateById(String dataId) {
        // An empty or null id returns null instead of a name.
        return TextUtils.isEmpty(dataId) ? null : ProxyCacheUtils.computeMD5(dataId);
    }
}

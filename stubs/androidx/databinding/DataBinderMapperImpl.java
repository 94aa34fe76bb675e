// Stands in for the androidx data binding compiler's generated app-level mapper, which
// DataBindingUtil instantiates by this name: it merges the module mapper of mobi.selrelin.alrarix.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new mobi.selrelin.alrarix.DataBinderMapperImpl());
    }
}

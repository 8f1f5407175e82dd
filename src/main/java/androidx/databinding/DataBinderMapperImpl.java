package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil creates by name; the data-binding compiler would generate it. It hands
 * every layout to the app's own mapper, com.vallenor.library.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.vallenor.library.DataBinderMapperImpl());
    }
}

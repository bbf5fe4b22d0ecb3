/*
 * Merges the app package's DataBinderMapperImpl into one mapper at construction, so each layout's
 * binding is looked up through it.
 */
package androidx.databinding;

/**
 * The app's data binding mapper, as the data binding compiler makes it: the app module's mapper,
 * which brings in the mappers it depends on (the base module's and the adapters library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.teldelio.accountbook.DataBinderMapperImpl());
    }
}

package android.databinding;

/**
 * The app-wide mapper: the app's own layouts and, through its dependencies, the library's.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.galtaren.printer.DataBinderMapperImpl());
  }
}

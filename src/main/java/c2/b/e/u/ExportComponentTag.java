package c2.b.e.u;

// Tag type taken by NoopExportComponent's constructor.
public class ExportComponentTag {
}

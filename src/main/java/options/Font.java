package options;

// A preference group an option set hands out by id (the page's primary and secondary groups).
public interface Font {
}

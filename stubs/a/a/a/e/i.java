// Stand-in for the zip library's entry (obfuscated name a.a.a.e.i): h() is the entry's name.
package a.a.a.e;

public class i {
    private final String name;

    public i(String name) {
        this.name = name;
    }

    public String h() {
        return name;
    }
}

/*
 * Groups a guide channel's programmes under its id. addProgram only appends, so the list keeps the
 * order of the calls.
 */
package br.com.ralvovel.iptv;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide channel: its id, as the guide names it, and its programmes in file order.
 */
public final class Channel {
    String id;
    List<Program> programs = new ArrayList<>();

    void addProgram(Program program) {
        programs.add(program);
    }
}

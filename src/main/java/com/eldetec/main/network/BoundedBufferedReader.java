/*
 * readLine is rebuilt char by char on BufferedReader.read so both limits are checked while a line
 * grows, and lineCount carries the number of returned lines across calls.
 */
package com.eldetec.main.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A BufferedReader whose readLine stops at a maximum line length and whose reader stops after a
 * maximum number of lines, so that an endless answer can't use up the memory.
 */
public class BoundedBufferedReader extends BufferedReader {
    private static final int DEFAULT_MAX_LINES = 16 * 1024;
    private static final int DEFAULT_MAX_LINE_LENGTH = 64 * 1024;
    private final int maxLines;
    private final int maxLineLength;
    private int lineCount;

    public BoundedBufferedReader(Reader reader) {
        this(reader, DEFAULT_MAX_LINES, DEFAULT_MAX_LINE_LENGTH);
    }

    public BoundedBufferedReader(Reader reader, int maxLines, int maxLineLength) {
        super(reader);
        this.maxLines = maxLines;
        this.maxLineLength = maxLineLength;
    }

    @Override
    public String readLine() throws IOException {
        // Once maxLines lines have been returned, every later call throws, even at end of input.
        if (lineCount >= maxLines) {
            throw new IOException("Too many lines");
        }
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = read()) != -1) {
            if (c == '\n') {
                break;
            }
            // \r\n is one terminator: the next char is consumed only if it is '\n', else reset
            // returns it for the next call.
            if (c == '\r') {
                mark(1);
                if (read() != '\n') {
                    reset();
                }
                break;
            }
            // Checked before appending, so a line of exactly maxLineLength chars passes; with a
            // limit of 3, "abcd" throws at 'd'.
            if (sb.length() >= maxLineLength) {
                throw new IOException("Line too long");
            }
            sb.append((char) c);
        }
        if (c == -1 && sb.length() == 0) {
            return null;
        }
        lineCount++;
        return sb.toString();
    }
}

/*
 * Pairs a part name with a File to send, held in public mutable fields.
 */
package com.mivaria.core.http.file;

import java.io.File;

/**
 * description:文件Param
 */
public class FileParam {
    public FileParam(String name, File file) {
        this.name = name;
        this.file = file;
    }
    public String name;
    public File file;
}

/*
 * Turns each FileParam into one form-data part named by its name, using the file's own name as the
 * filename and the application/octet-stream content type.
 */
package com.mivaria.core.http.file;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * description: 把文件参数转换为 multipart 的各个部分
 */
public class MultipartBuilder {

    /**
     * Empty input gives an empty list, and the parts keep the input order.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<FileParam> fileParams) {
        List<MultipartBody.Part> parts = new ArrayList<>(fileParams.size());
        for (FileParam fileParam : fileParams) {
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), fileParam.file);
            parts.add(MultipartBody.Part.createFormData(fileParam.name, fileParam.file.getName(), body));
        }
        return parts;
    }
}

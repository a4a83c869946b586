/*
 * One home block with its template config.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A block of the home: its style (template), title and contents. */
public class MatixDataBean {

    public String plate_name;
    public TemplateConf templateConf;
    public List<Matrixlist> matrix_list;
}

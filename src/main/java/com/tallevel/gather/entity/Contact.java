/*
 * Plain holder of public fields with no behavior; every value except id is kept as a string.
 */
package com.tallevel.gather.entity;

public class Contact {

    public int id;
    public String name;
    public String text;
    public String time;
    public String dianzan;
    public String pic;
    public String review;
    public String textTitle;//文字标题
    public String touxiangpic;//图片地址

}

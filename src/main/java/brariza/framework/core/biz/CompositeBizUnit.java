package brariza.framework.core.biz;

/**
 * 组合业务组件
 */
public class CompositeBizUnit extends AbsBizUnit{

}

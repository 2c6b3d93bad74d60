/*
 * Holds int constants whose names repeat their values, for code that compares or switches on these
 * numbers. They are compile-time constants, so javac copies each value into every class that reads
 * it, and changing one here means rebuilding those classes too. Two values are declared twice. The
 * declarations are not in numeric order, so look values up by name rather than by position.
 */
package me.ele.paganini.constants;

/**
 * Declares only static constants, so an instance would hold no state.
 */
public class OpCodes {

    /**
     * First block: values run from 0 to 82, with single-digit values such as 5 and 6 mixed in
     * among the 59 to 82 run.
     */
    public static final int CODE_5 = 5;
    public static final int CODE_59 = 59;
    public static final int CODE_60 = 60;
    public static final int CODE_61 = 61;
    public static final int CODE_62 = 62;
    public static final int CODE_63 = 63;
    public static final int CODE_64 = 64;
    public static final int CODE_6 = 6;
    public static final int CODE_65 = 65;
    public static final int CODE_66 = 66;
    public static final int CODE_67 = 67;
    public static final int CODE_68 = 68;
    public static final int CODE_69 = 69;
    public static final int CODE_70 = 70;
    public static final int CODE_71 = 71;
    public static final int CODE_72 = 72;
    public static final int CODE_73 = 73;
    public static final int CODE_74 = 74;
    public static final int CODE_75 = 75;
    public static final int CODE_76 = 76;
    public static final int CODE_77 = 77;
    public static final int CODE_78 = 78;
    /**
     * Same value as CODE_78, so the two are interchangeable at runtime, and using both as case
     * labels in one switch is a compile error for a duplicate label.
     */
    public static final int CODE_78_2 = 78;
    public static final int CODE_80 = 80;
    public static final int CODE_81 = 81;
    public static final int CODE_82 = 82;
    /**
     * Zero is also the default of an unset int field, so a 0 read elsewhere cannot by itself tell
     * this code apart from a value never assigned.
     */
    public static final int CODE_0 = 0;
    
    /**
     * Second block: values between 1 and 186, with 170 and 186 placed out of sequence among the
     * 105 to 125 run.
     */
    public static final int CODE_105 = 105;
    public static final int CODE_11 = 11;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;
    public static final int CODE_170 = 170;
    public static final int CODE_186 = 186;
    public static final int CODE_12 = 12;
    public static final int CODE_114 = 114;
    public static final int CODE_115 = 115;
    public static final int CODE_116 = 116;
    public static final int CODE_117 = 117;
    public static final int CODE_118 = 118;
    public static final int CODE_13 = 13;
    public static final int CODE_119 = 119;
    public static final int CODE_120 = 120;
    public static final int CODE_121 = 121;
    public static final int CODE_122 = 122;
    public static final int CODE_123 = 123;
    public static final int CODE_124 = 124;
    public static final int CODE_125 = 125;
    public static final int CODE_7 = 7;
    public static final int CODE_83 = 83;
    public static final int CODE_84 = 84;
    public static final int CODE_85 = 85;
    public static final int CODE_86 = 86;
    public static final int CODE_87 = 87;
    public static final int CODE_88 = 88;
    public static final int CODE_8 = 8;
    public static final int CODE_89 = 89;
    public static final int CODE_90 = 90;
    public static final int CODE_91 = 91;
    public static final int CODE_92 = 92;
    public static final int CODE_93 = 93;
    public static final int CODE_9 = 9;
    public static final int CODE_94 = 94;
    public static final int CODE_95 = 95;
    public static final int CODE_96 = 96;
    public static final int CODE_97 = 97;
    public static final int CODE_98 = 98;
    public static final int CODE_99 = 99;
    public static final int CODE_100 = 100;
    public static final int CODE_10 = 10;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_1 = 1;
    
    /**
     * Third block: values from 2 to 203, the widest spread, with names such as CODE_152 and
     * CODE_166 sitting away from their numeric neighbours, so scanning in order will not find a
     * value.
     */
    public static final int CODE_143 = 143;
    public static final int CODE_144 = 144;
    public static final int CODE_145 = 145;
    public static final int CODE_146 = 146;
    public static final int CODE_147 = 147;
    public static final int CODE_148 = 148;
    public static final int CODE_149 = 149;
    public static final int CODE_150 = 150;
    public static final int CODE_151 = 151;
    public static final int CODE_153 = 153;
    public static final int CODE_154 = 154;
    public static final int CODE_19 = 19;
    public static final int CODE_152 = 152;
    public static final int CODE_20 = 20;
    public static final int CODE_157 = 157;
    public static final int CODE_158 = 158;
    public static final int CODE_159 = 159;
    public static final int CODE_160 = 160;
    public static final int CODE_161 = 161;
    public static final int CODE_162 = 162;
    public static final int CODE_163 = 163;
    public static final int CODE_164 = 164;
    public static final int CODE_176 = 176;
    public static final int CODE_177 = 177;
    public static final int CODE_178 = 178;
    public static final int CODE_126 = 126;
    public static final int CODE_127 = 127;
    /**
     * Values of 128 and above do not fit a signed Java byte: a (byte) cast of this constant yields
     * -128, so keep these values as int.
     */
    public static final int CODE_128 = 128;
    public static final int CODE_129 = 129;
    public static final int CODE_130 = 130;
    public static final int CODE_131 = 131;
    public static final int CODE_132 = 132;
    public static final int CODE_166 = 166;
    public static final int CODE_14 = 14;
    public static final int CODE_133 = 133;
    public static final int CODE_134 = 134;
    public static final int CODE_135 = 135;
    public static final int CODE_136 = 136;
    public static final int CODE_137 = 137;
    public static final int CODE_138 = 138;
    public static final int CODE_139 = 139;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_140 = 140;
    public static final int CODE_141 = 141;
    public static final int CODE_171 = 171;
    public static final int CODE_194 = 194;
    public static final int CODE_195 = 195;
    public static final int CODE_22 = 22;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_142 = 142;
    public static final int CODE_41 = 41;
    public static final int CODE_179 = 179;
    public static final int CODE_180 = 180;
    public static final int CODE_182 = 182;
    public static final int CODE_183 = 183;
    public static final int CODE_184 = 184;
    public static final int CODE_185 = 185;
    public static final int CODE_187 = 187;
    public static final int CODE_188 = 188;
    public static final int CODE_189 = 189;
    public static final int CODE_190 = 190;
    /**
     * Repeats 190 under a second name, as CODE_78_2 does for 78, so a lookup from a value back to
     * its name meets two candidates here.
     */
    public static final int CODE_190_2 = 190;
    public static final int CODE_23 = 23;
    public static final int CODE_165 = 165;
    public static final int CODE_172 = 172;
    public static final int CODE_24 = 24;
    public static final int CODE_167 = 167;
    public static final int CODE_168 = 168;
    public static final int CODE_169 = 169;
    public static final int CODE_173 = 173;
    public static final int CODE_174 = 174;
    /**
     * Among the largest values; (byte) CODE_203 would give 203 - 256 = -53.
     */
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_40 = 40;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_44 = 44;
    public static final int CODE_45 = 45;
    public static final int CODE_46 = 46;
    public static final int CODE_2 = 2;
    public static final int CODE_47 = 47;
    public static final int CODE_48 = 48;
    public static final int CODE_49 = 49;
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    public static final int CODE_193 = 193;
    public static final int CODE_3 = 3;
    public static final int CODE_52 = 52;
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_55 = 55;
    public static final int CODE_175 = 175;
    public static final int CODE_4 = 4;
    public static final int CODE_56 = 56;
    public static final int CODE_57 = 57;
    /**
     * Last constant. A new one can go anywhere, since nothing here depends on declaration order,
     * but check its value against the existing ones because the compiler accepts repeats.
     */
    public static final int CODE_58 = 58;

}

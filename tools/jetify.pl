#!/usr/bin/perl
# Jetifier for class files (as Gradle's enableJetifier does for a library built on the old
# support library): rewrites android/support names in each class's constant pool to AndroidX.
# Usage: jetify.pl CLASSFILE...
use strict;
use warnings;

my @map = (
    ['android/support/annotation/', 'androidx/annotation/'],
    ['android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'],
    ['android/support/v4/view/', 'androidx/core/view/'],
    ['android/support/v4/content/', 'androidx/core/content/'],
    ['android/support/v4/app/', 'androidx/fragment/app/'],
    ['android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'],
    ['android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'],
    ['android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'],
    ['android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'],
);
# Bytes taken by each constant-pool entry after its tag (UTF8 entries are read by length).
my %size = (3 => 4, 4 => 4, 5 => 8, 6 => 8, 7 => 2, 8 => 2, 9 => 4, 10 => 4, 11 => 4, 12 => 4,
    15 => 3, 16 => 2, 17 => 4, 18 => 4, 19 => 2, 20 => 2);

for my $file (@ARGV) {
    open my $in, '<:raw', $file or die "$file: $!";
    my $data = do { local $/; <$in> };
    close $in;
    next unless index($data, 'android/support/') >= 0;
    my $count = unpack 'n', substr($data, 8, 2);
    my ($pos, $out) = (10, substr($data, 0, 10));
    for (my $i = 1; $i < $count; $i++) {
        my $tag = ord substr($data, $pos, 1);
        if ($tag == 1) {
            my $len = unpack 'n', substr($data, $pos + 1, 2);
            my $text = substr($data, $pos + 3, $len);
            for my $m (@map) {
                my ($from, $to) = @$m;
                $text =~ s/\Q$from\E/$to/g;
            }
            $out .= pack('Cn', 1, length $text) . $text;
            $pos += 3 + $len;
        } else {
            my $n = $size{$tag} // die "$file: constant tag $tag";
            $out .= substr($data, $pos, 1 + $n);
            $pos += 1 + $n;
            $i++ if $tag == 5 || $tag == 6;
        }
    }
    $out .= substr($data, $pos);
    open my $o, '>:raw', $file or die "$file: $!";
    print $o $out;
    close $o;
}
